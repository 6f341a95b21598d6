/*
 * Four-level tree of named entries. The top object holds a list of ListBeanX, each ListBeanX holds
 * ListBean entries with a detail text, each ListBean holds ProcessBeanX steps, and each step holds
 * ProcessBean items with title, description and image strings. Every level is Serializable, so the
 * whole tree can be written out as one object. There are no constructors or logic, so the tree is
 * filled through setters, and every list field stays null until it is set.
 */
package tw.com.lorredor.ipolice.core.model;

import java.io.Serializable;
import java.util.List;

public class GroupSopModel implements Serializable {
    private int id;
    private String name;
    /**
     * Java serialization succeeds only if the actual List object assigned here, and each list
     * below, is itself serializable, for example an ArrayList; the declared List type does not
     * guarantee it.
     */
    private List<ListBeanX> list;

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this model's content.
     */
    public List<ListBeanX> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<ListBeanX> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each nested class is static, so its instances need no enclosing object and can be created
     * and serialized on their own.
     */
    public static class ListBeanX implements Serializable{
        private int id;
        private String name;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class ListBean implements Serializable {
            private String detail;
            private String name;
            /**
             * The name process is used at two levels: here it lists ProcessBeanX, and inside
             * ProcessBeanX it lists ProcessBean.
             */
            private List<ProcessBeanX> process;

            public String getDetail() {
                return detail;
            }

            public String getName() {
                return name;
            }

            public List<ProcessBeanX> getProcess() {
                return process;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProcess(List<ProcessBeanX> process) {
                this.process = process;
            }

            public static class ProcessBeanX implements Serializable{
                private String name;
                private List<ProcessBean> process;

                public String getName() {
                    return name;
                }

                public List<ProcessBean> getProcess() {
                    return process;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProcess(List<ProcessBean> process) {
                    this.process = process;
                }

                public static class ProcessBean implements Serializable{
                    private String description;
                    private String image;
                    private String title;

                    public String getDescription() {
                        return description;
                    }

                    public String getImage() {
                        return image;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public void setImage(String image) {
                        this.image = image;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }
            }
        }
    }
}
