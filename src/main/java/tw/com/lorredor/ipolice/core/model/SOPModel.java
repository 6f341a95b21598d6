/*
 * Describes a three-level tree of procedure content. A top-level entry with an id and name holds
 * ListBeanX groups, each group holds ListBean items with a name, detail and tag, and each item
 * holds ordered Process steps with a title, description and image. Every class is a plain bean
 * filled through setters, and nothing here checks or links the levels beyond holding the lists.
 */
package tw.com.lorredor.ipolice.core.model;

import java.io.Serializable;
import java.util.List;

public class SOPModel implements Serializable {

    private int id;
    private String name;
    /**
     * Groups in list order; null until setList is called, since the class declares no constructor
     * that fills it.
     */
    private List<ListBeanX> list;

    public int getId() {
        return id;
    }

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
     * Static nested class, so a group can be created without any outer SOPModel instance.
     */
    public static class ListBeanX {

        public ListBeanX() {
        }

        /**
         * Sets only the id; name and list stay null until their setters are called.
         */
        public ListBeanX(int id) {
            this.id = id;
        }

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

        public static class ListBean {

            private String name;
            private String detail;
            private String tag;
            /**
             * Steps in list order; null until setProcess is called.
             */
            private List<Process> process;

            public String getDetail() {
                return detail;
            }

            public String getName() {
                return name;
            }

            public List<Process> getProcess() {
                return process;
            }

            public String getTag() {
                return tag;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProcess(List<Process> process) {
                this.process = process;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public static class Process {

                private String title;
                private String description;
                /**
                 * Kept as a plain string; nothing here loads or validates the image it names.
                 */
                private String image;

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
