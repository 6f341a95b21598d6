/*
 * Turns SOP data into GroupSop data, copying names, details and process steps level by level.
 * Untagged items are copied as they are. A tagged item whose next item has the same name becomes
 * one entry holding two process groups, one for each of the two items. compileGroupSopList
 * converts one SOP.ListBeanX. setGroupSop walks a whole List<SOP> through getListXs, lists,
 * processXs and process, which apply the same rules by index.
 */
package tw.com.lorredor.ipolice.app.widget.utils;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.app.widget.module.GroupSop;
import tw.com.lorredor.ipolice.app.widget.module.SOP;

public class GroupSopUtils {

    /**
     * Builds a new GroupSop.ListBeanX with the source id and name, then fills it with one entry
     * per untagged item and one per pair of tagged items that share a name. Example: items [A
     * tagged S, A tagged P, B untagged] give A holding the "S" and "P" groups, then B.
     */
    public static GroupSop.ListBeanX compileGroupSopList(SOP.ListBeanX list){
        GroupSop.ListBeanX groupSopList0101 = new GroupSop.ListBeanX();
        groupSopList0101.setId( list.getId() );
        groupSopList0101.setName( list.getName() );
        List<GroupSop.ListBeanX.ListBean> newList = new ArrayList<>();
        for ( int i=0; i<list.getList().size() ; i++ ){
            GroupSop.ListBeanX.ListBean listBean = new GroupSop.ListBeanX.ListBean();
            // An untagged item becomes a plain entry with name and detail and no process groups.
            if ( list.getList().get(i).getTag() == null ){
                listBean.setName( list.getList().get(i).getName() );
                listBean.setDetail( list.getList().get(i).getDetail() );
                newList.add(listBean);
            } else {
                // a tagged item is grouped with the next item of the same name
                if ( i+1 >= list.getList().size() || ! list.getList().get(i).getName().equals( list.getList().get(i+1).getName() ))continue;
                // Only reached when item i+1 exists and has the same name. In the example, the
                // second A is dropped in the next round because B does not share its name.
                listBean.setName( list.getList().get(i).getName() );
                int c = i;
                List<GroupSop.ListBeanX.ListBean.ProcessBeanX> processBeanXList = new ArrayList<>();
                // Two rounds, c = i and then c = i + 1, so each pair yields exactly two
                // ProcessBeanX in source order.
                for ( int j=0; j<2; j++ ){
                    GroupSop.ListBeanX.ListBean.ProcessBeanX processBeanX = new GroupSop.ListBeanX.ListBean.ProcessBeanX();
                    // Tag "S" and tag "P" get fixed labels. Any other tag is used as the group
                    // name unchanged. The item at c must have a non-null tag here.
                    if ( list.getList().get(c).getTag().equals("S") ){
                        processBeanX.setName("派出所");
                    } else if ( list.getList().get(c).getTag().equals("P") ){
                        processBeanX.setName("分局");
                    } else {
                        processBeanX.setName(list.getList().get(c).getTag());
                    }
                    // A null or empty process list leaves the group's process unset rather than an
                    // empty list.
                    if ( list.getList().get(c).getProcess() != null && list.getList().get(c).getProcess().size() != 0)
                        {
                            List<GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean> processBeans = new ArrayList<>();
                            for ( int l = 0; l< list.getList().get(c).getProcess().size(); l++ ){
                                GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean processBean = new GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean();
                                processBean.setTitle( list.getList().get(c).getProcess().get(l).getTitle() );
                                processBean.setDescription( list.getList().get(c).getProcess().get(l).getDescription() );
                                processBean.setImage( list.getList().get(c).getProcess().get(l).getImage() );
                                processBeans.add( processBean );
                            }
                            processBeanX.setProcess( processBeans );
                        }
                    processBeanXList.add(processBeanX);
                    c++;
                }

                listBean.setProcess(processBeanXList);
                newList.add(listBean);
            }
        }
        groupSopList0101.setList(newList);
        return groupSopList0101;
    }

    /**
     * Makes one GroupSop.ListBeanX per second-level list of sops[index], copying its id and name
     * and filling its items through lists.
     */
    private static List<GroupSop.ListBeanX> getListXs(List<SOP> sops, int index){
        List<GroupSop.ListBeanX> listXES = new ArrayList<>();
        for (int j=0; j < sops.get(index).getList().size() ; j++ ){
            GroupSop.ListBeanX listBeanX = new GroupSop.ListBeanX();
            listBeanX.setId( sops.get(index).getList().get(j).getId() );
            listBeanX.setName( sops.get(index).getList().get(j).getName() );
            listBeanX.setList( lists( sops ,index ,j) );
            listXES.add( listBeanX );
        }
        return listXES;
    }

    /**
     * Same pairing rule as compileGroupSopList, but the list is found by index path: sops[index],
     * then list j, then item k.
     */
    private static List<GroupSop.ListBeanX.ListBean> lists(List<SOP>sops,int index,int j){
        List<GroupSop.ListBeanX.ListBean> listBeans = new ArrayList<>();
        for (int k=0 ; k < sops.get(index).getList().get(j).getList().size() ; k++){
            GroupSop.ListBeanX.ListBean listBean = new GroupSop.ListBeanX.ListBean();
            if ( sops.get(index).getList().get(j).getList().get(k).getTag() == null ){
                listBean.setName( sops.get(index).getList().get(j).getList().get(k).getName() );
                listBean.setDetail( sops.get(index).getList().get(j).getList().get(k).getDetail() );
                listBeans.add(listBean);
            } else {
                // A tagged item without a following item of the same name is skipped. This also
                // drops the second item of a pair after it was merged at k-1.
                if ( k+1 >= sops.get(index).getList().get(j).getList().size() || ! sops.get(index).getList().get(j).getList().get(k).getName().equals( sops.get(index).getList().get(j).getList().get(k+1).getName() ))continue;
                listBean.setName( sops.get(index).getList().get(j).getList().get(k).getName() );
                // processXs reads items k and k+1, which the check above guarantees exist.
                listBean.setProcess(processXs( sops ,index ,j ,k));
                listBeans.add(listBean);
            }
        }
        return listBeans;
    }

    /**
     * Copies title, description and image of each process step of item k into new ProcessBean
     * objects, keeping their order.
     */
    private static List<GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean> process(List<SOP>sops,int index,int j,int k){
        List<GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean> list = new ArrayList<>();
        for ( int l=0 ; l < sops.get(index).getList().get(j).getList().get(k).getProcess().size() ; l++ ){
            GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean processBean = new GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean();
            processBean.setTitle( sops.get(index).getList().get(j).getList().get(k).getProcess().get(l).getTitle() );
            processBean.setDescription( sops.get(index).getList().get(j).getList().get(k).getProcess().get(l).getDescription() );
            processBean.setImage( sops.get(index).getList().get(j).getList().get(k).getProcess().get(l).getImage() );
            list.add(processBean);
        }
        return list;
    }

    /**
     * Always makes two groups, from items k and k+1, naming them by tag the same way as
     * compileGroupSopList.
     */
    private static List<GroupSop.ListBeanX.ListBean.ProcessBeanX> processXs(List<SOP>sops,int index,int j,int k){
        List<GroupSop.ListBeanX.ListBean.ProcessBeanX> processBeanXList = new ArrayList<>();
        for ( int l=0 ; l < 2 ; l++ ){
            GroupSop.ListBeanX.ListBean.ProcessBeanX processBeanX = new GroupSop.ListBeanX.ListBean.ProcessBeanX();
            if ( sops.get(index).getList().get(j).getList().get(k+l).getTag().equals("S") )
                processBeanX.setName("派出所");
            else if ( sops.get(index).getList().get(j).getList().get(k+l).getTag().equals("P") )
                processBeanX.setName("分局");
            else processBeanX.setName( sops.get(index).getList().get(j).getList().get(k+l).getTag() );
            // Here the process list is only checked for being empty, so a null process list would
            // throw.
            if ( sops.get(index).getList().get(j).getList().get(k+l).getProcess().size() != 0){
                processBeanX.setProcess(process( sops ,index ,j ,k+l));
            }
            processBeanXList.add(processBeanX);
        }
        return processBeanXList;
    }

    /**
     * Entry point for a full list: each SOP gives one GroupSop with the same id and name and its
     * converted lists, in input order.
     */
    public static List<GroupSop> setGroupSop(List<SOP> sopList){
        List<GroupSop> groupSops = new ArrayList<>();
        for ( int i=0 ; i < sopList.size() ; i++){
            GroupSop groupSop = new GroupSop();
            groupSop.setId(sopList.get(i).getId());
            groupSop.setName(sopList.get(i).getName());
            groupSop.setList( getListXs( sopList ,i ));
            groupSops.add(groupSop);
        }
        return groupSops;
    }

}
