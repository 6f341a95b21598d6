/*
 * Reshapes SOP data into the grouped model. Items without a tag are copied with their name and
 * detail. A tagged item whose next item has the same name is merged with it into one entry holding
 * two process groups, one per item. Each group is labelled 派出所 for tag S, 分局 for tag P, or the tag
 * text otherwise. setGroupSop walks every level by index through getListXs, lists, processXs and
 * process, while compileGroupSopList applies the same rules inline to a single category.
 */
package tw.com.lorredor.ipolice.core;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.core.model.GroupSopModel;
import tw.com.lorredor.ipolice.core.model.SOPModel;

public class GroupSopUtils {
    /**
     * Copies the id and name, then builds the item list. For example, items A (no tag), B (S), B
     * (P), C (S) give A with its detail and B with groups 派出所 and 分局. The second B is skipped
     * because the next item, C, has a different name, and C is skipped because it is last.
     */
    public static GroupSopModel.ListBeanX compileGroupSopList(SOPModel.ListBeanX list) {
        GroupSopModel.ListBeanX newListX = new GroupSopModel.ListBeanX();
        newListX.setId(list.getId());
        newListX.setName(list.getName());
        List<GroupSopModel.ListBeanX.ListBean> groupListBean = new ArrayList<>();
        for (int i = 0; i < list.getList().size(); i++) {
            GroupSopModel.ListBeanX.ListBean listBean = new GroupSopModel.ListBeanX.ListBean();
            if (list.getList().get(i).getTag() == null) {
                listBean.setName(list.getList().get(i).getName());
                listBean.setDetail(list.getList().get(i).getDetail());
                groupListBean.add(listBean);
            } else {
                // A tagged last item has no successor and is dropped. A successor with the same
                // name must have a non-null tag.
                if (i + 1 < list.getList().size() && list.getList().get(i).getName().equals(list.getList().get(i + 1).getName())) {
                    listBean.setName(list.getList().get(i).getName());
                    List<GroupSopModel.ListBeanX.ListBean.ProcessBeanX> processBeanXList = new ArrayList<>();

                    // j = 0 and j = 1 read the current item and then its same-named successor.
                    for (int j = 0; j < 2; j++) {
                        GroupSopModel.ListBeanX.ListBean.ProcessBeanX processBeanX = new GroupSopModel.ListBeanX.ListBean.ProcessBeanX();
                        if (list.getList().get(i + j).getTag().equals("S"))
                            processBeanX.setName("派出所");
                        else if (list.getList().get(i + j).getTag().equals("P"))
                            processBeanX.setName("分局");
                        else
                            processBeanX.setName(list.getList().get(i + j).getTag());
                        // A null or empty process list leaves this group's process unset rather
                        // than setting an empty list.
                        if (list.getList().get(i + j).getProcess() != null && list.getList().get(i + j).getProcess().size() != 0) {
                            List<GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean> processBeanList = new ArrayList<>();
                            for (int k = 0; k < list.getList().get(i + j).getProcess().size(); k++) {
                                GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean processBean = new GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean();
                                processBean.setTitle(list.getList().get(i + j).getProcess().get(k).getTitle());
                                processBean.setDescription(list.getList().get(i + j).getProcess().get(k).getDescription());
                                processBean.setImage(list.getList().get(i + j).getProcess().get(k).getImage());
                                processBeanList.add(processBean);
                            }
                            processBeanX.setProcess(processBeanList);
                        }
                        processBeanXList.add(processBeanX);
                    }
                    listBean.setProcess(processBeanXList);
                    groupListBean.add(listBean);
                }
            }
        }
        newListX.setList(groupListBean);
        return newListX;
    }

    /**
     * Builds one output model per input model, in the same order, keeping each id and name.
     */
    public static List<GroupSopModel> setGroupSop(List<SOPModel> list) {
        List<GroupSopModel> groupSopModels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GroupSopModel temp = new GroupSopModel();
            temp.setId(list.get(i).getId());
            temp.setName(list.get(i).getName());
            temp.setList(getListXs(list, i));
            groupSopModels.add(temp);
        }
        return groupSopModels;
    }

    /**
     * g indexes the top-level model; one grouped category is built for each category that model
     * holds.
     */
    private static List<GroupSopModel.ListBeanX> getListXs(List<SOPModel> list, int g) {
        List<GroupSopModel.ListBeanX> listBeanXList = new ArrayList<>();
        for (int i = 0; i < list.get(g).getList().size(); i++) {
            GroupSopModel.ListBeanX temp = new GroupSopModel.ListBeanX();
            temp.setId(list.get(g).getList().get(i).getId());
            temp.setName(list.get(g).getList().get(i).getName());
            temp.setList(lists(list, g, i));
            listBeanXList.add(temp);
        }
        return listBeanXList;
    }

    /**
     * c indexes the category inside model g. Pairing and dropping follow the same rules as
     * compileGroupSopList.
     */
    private static List<GroupSopModel.ListBeanX.ListBean> lists(List<SOPModel> list, int g, int c) {
        List<GroupSopModel.ListBeanX.ListBean> listBeanList = new ArrayList<>();
        for (int i = 0; i < list.get(g).getList().get(c).getList().size(); i++) {
            GroupSopModel.ListBeanX.ListBean temp = new GroupSopModel.ListBeanX.ListBean();
            if (list.get(g).getList().get(c).getList().get(i).getTag() == null) {
                temp.setName(list.get(g).getList().get(c).getList().get(i).getName());
                temp.setDetail(list.get(g).getList().get(c).getList().get(i).getDetail());
                listBeanList.add(temp);
            } else {
                // Three same-named tagged items in a row yield two entries, because the middle
                // item also pairs with the one after it.
                if (i + 1 < list.get(g).getList().get(c).getList().size() && list.get(g).getList().get(c).getList().get(i).getName().
                        equals(list.get(g).getList().get(c).getList().get(i + 1).getName())) {
                    temp.setName(list.get(g).getList().get(c).getList().get(i).getName());
                    temp.setProcess(processXs(list, g, c, i));
                    listBeanList.add(temp);
                }
            }
        }
        return listBeanList;
    }

    /**
     * b indexes the item inside category c; the title, description and image of each step are
     * copied in order.
     */
    private static List<GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean> process(List<SOPModel> list, int g, int c, int b) {
        List<GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean> processBeans = new ArrayList<>();
        for (int i = 0; i < list.get(g).getList().get(c).getList().get(b).getProcess().size(); i++) {
            GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean temp = new GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean();
            temp.setTitle(list.get(g).getList().get(c).getList().get(b).getProcess().get(i).getTitle());
            temp.setDescription(list.get(g).getList().get(c).getList().get(b).getProcess().get(i).getDescription());
            temp.setImage(list.get(g).getList().get(c).getList().get(b).getProcess().get(i).getImage());
            processBeans.add(temp);
        }
        return processBeans;
    }

    /**
     * Builds the two groups for the item at b and the item after it, labelling each group from
     * that item's own tag.
     */
    private static List<GroupSopModel.ListBeanX.ListBean.ProcessBeanX> processXs(List<SOPModel> list, int g, int c, int b) {
        List<GroupSopModel.ListBeanX.ListBean.ProcessBeanX> processBeanXList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GroupSopModel.ListBeanX.ListBean.ProcessBeanX temp = new GroupSopModel.ListBeanX.ListBean.ProcessBeanX();
            if (list.get(g).getList().get(c).getList().get(b + i).getTag().equals("S")) {
                temp.setName("派出所");
            } else {
                if (list.get(g).getList().get(c).getList().get(b + i).getTag().equals("P"))
                    temp.setName("分局");
                else
                    temp.setName(list.get(g).getList().get(c).getList().get(b + i).getTag());
            }
            // An empty step list leaves process unset.
            if (list.get(g).getList().get(c).getList().get(b + i).getProcess().size() != 0) {
                temp.setProcess(process(list, g, c, b + i));
            }
            processBeanXList.add(temp);
        }
        return processBeanXList;
    }
}
