/*
 * Shows a block of text that is handed in through setContent rather than the arguments bundle. The
 * text is saved in the instance state and restored in onCreate when no content was set, so it
 * survives recreation. onActivityCreated writes it into a TextView found in the activity's view
 * hierarchy.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;

public class SetPageType0 extends Fragment {
    private String Content;

    public static SetPageType0 newInstance(){
        SetPageType0 pageType0 = new SetPageType0();
        Bundle args = new Bundle();
        pageType0.setArguments(args);
        return pageType0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity rather than the inflated view, so the layout must be
        // attached by then. Content must be non-null here, either from setContent or from restored
        // state.
        TextView tvContent = (TextView)getActivity().findViewById(R.id.fragment_set_page_tyep0_content);
        // Turns each two-character backslash-n sequence into a real line break; for example, a and
        // b joined by a literal backslash and n show as two lines.
        tvContent.setText(Content.replace("\\n","\n"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A value given through setContent wins over the saved one; the saved value is used only
        // when the fragment is recreated without it.
        if (Content == null && savedInstanceState != null) {
            Content = savedInstanceState.getString("content");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", Content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_set_page_type0, container, false);
        return view;
    }

    /**
     * Call this before the fragment reaches onActivityCreated, since the text is applied only
     * there.
     */
    public void setContent(String content) {
        Content = content;
    }

}
