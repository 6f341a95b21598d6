/*
 * Models a tree of named groups carried as one object. A GroupSop holds a name, an id and a list
 * of ListBeanX. Each ListBeanX has a name, an id and a list of ListBean. Each ListBean has a name,
 * a detail text and a list of ProcessBeanX. Each ProcessBeanX has a name and a list of
 * ProcessBean, the leaf, which holds image, title and description strings. Every level implements
 * Serializable, so Java serialization can write the whole tree as long as the List implementations
 * held in it are serializable too.
 */
package tw.com.lorredor.ipolice.app.widget.module;

import java.io.Serializable;
import java.util.List;

public class GroupSop implements Serializable {

    private String name;
    private int id;
    /**
     * List fields stay null until set, so callers must check before iterating. The setter stores
     * the given list itself, so later changes to that list show here.
     */
    private List<ListBeanX> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    public void setList(List<ListBeanX> list) {
        this.list = list;
    }

    /**
     * The nested classes are static, so each level can be created without an instance of the level
     * above.
     */
    public static class ListBeanX implements Serializable {

        private String name;
        private int id;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            private String name;
            private String detail;
            /**
             * The field name process appears at this level and the next, with different element
             * types at each.
             */
            private List<ProcessBeanX> process;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public List<ProcessBeanX> getProcess() {
                return process;
            }

            public void setProcess(List<ProcessBeanX> process) {
                this.process = process;
            }

            public static class ProcessBeanX implements Serializable {

                private String name;
                private List<ProcessBean> process;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<ProcessBean> getProcess() {
                    return process;
                }

                public void setProcess(List<ProcessBean> process) {
                    this.process = process;
                }

                /**
                 * This leaf level holds its image only as a string, not as bitmap or byte data.
                 */
                public static class ProcessBean implements  Serializable{

                    private String image;
                    private String title;
                    private String description;

                    public String getImage() {
                        return image;
                    }

                    public void setImage(String image) {
                        this.image = image;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }
                }
            }
        }
    }
}
