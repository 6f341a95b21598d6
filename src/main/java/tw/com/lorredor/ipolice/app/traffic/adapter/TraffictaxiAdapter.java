/*
 * Lists taxi teams, each row showing the team name and one phone number: the mobile number when it
 * is non-empty, otherwise the landline from getTEL. getView recycles rows through a ViewHolder tag
 * and blanks whichever number label is not used, so a recycled row never keeps a number from a
 * previous team. A PhoneCallBack set through setPhoneCallBack receives the number from any
 * PhoneCallText_Click listener when its view is clicked.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.TaxiTeam;

public class TraffictaxiAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<TaxiTeam> taxiTeams;


    public TraffictaxiAdapter(Context context, List<TaxiTeam>taxis){

        this.inflater = LayoutInflater.from(context);
        this.taxiTeams=taxis;
    }


    @Override
    public int getCount() {
        return taxiTeams.size();
    }

    @Override
    public Object getItem(int i) {
        return taxiTeams.get(i);
    }

    @Override
    public long getItemId(int i) {
        return taxiTeams.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if(view == null) {
            view = inflater.inflate(R.layout.traffictaxilistview, null);
            // Argument order matters: item_namephoneno becomes phoneLineText and mobileno becomes
            // mobileText, matching the constructor's parameter order.
            mViewHolder = new ViewHolder((TextView)view.findViewById(R.id.taxiname),
                    (TextView)view.findViewById(R.id.item_namephoneno),
                    (TextView)view.findViewById(R.id.mobileno));
            view.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) view.getTag();
        }
        TaxiTeam taxiTeam = (TaxiTeam) getItem(i);

        mViewHolder.nameText.setText(taxiTeam.getTaxiTeamName());

        // show the mobile number when present, otherwise the landline
        if(!taxiTeam.getMobileNum().equals("")){
            mViewHolder.phoneLineText.setText("");
            mViewHolder.mobileText.setText(taxiTeam.getMobileNum());
        }else if(taxiTeam.getMobileNum().equals("")){
            mViewHolder.mobileText.setText("");
            mViewHolder.phoneLineText.setText(taxiTeam.getTEL());
        }

        return view;
    }

    public class ViewHolder{
        public TextView nameText;
        public TextView mobileText;
        public TextView phoneLineText;

        public ViewHolder(TextView nameText,TextView phoneLineText,TextView mobileText){
            this.nameText =nameText;
            this.phoneLineText = phoneLineText;
            this.mobileText = mobileText;
        }
    }

    /**
     * Read at click time rather than when a listener is built, so a callback set later still
     * reaches listeners created earlier.
     */
    public PhoneCallBack mPhoneCallBack = null;
    public void setPhoneCallBack(PhoneCallBack callBack) {
        mPhoneCallBack = callBack;
    }
    /**
     * Captures one number at construction and forwards it to the adapter's current callback on
     * each click.
     */
    public class PhoneCallText_Click implements View.OnClickListener {
        private String phoneNum;

        public PhoneCallText_Click(String num) {
            phoneNum = num;
        }
        @Override
        public void onClick(View v) {
            mPhoneCallBack.onClick(phoneNum);
        }
    }


    /**
     * Receives the number string captured by PhoneCallText_Click.
     */
    public interface PhoneCallBack {
        void onClick(String number);
    }
}
