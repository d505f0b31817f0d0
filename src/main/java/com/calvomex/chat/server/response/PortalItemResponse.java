/*
 * Holds a list of portal items, each with an id, a name, an icon name and two flags, showCount and
 * cornerMark. Unlike the other responses here, it implements Serializable directly instead of
 * extending BaseResponse. getList never returns null.
 */
package com.calvomex.chat.server.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PortalItemResponse implements Serializable {

    private List<PortalItemBean> list ;
    public List<PortalItemBean> getList() {
        // A null list yields a fresh empty ArrayList on each call, so items added to that result
        // are not stored; call setList to keep a list.
        return list == null  ? new ArrayList<>() : list;
    }

    public void setList(List<PortalItemBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "PCenterItemResult{" +
                "list=" + list +
                '}';
    }

    /**
     * An inner, non-static class, so each bean keeps a reference to its enclosing
     * PortalItemResponse. Serializing a bean therefore also writes that outer object, which is
     * itself Serializable.
     */
    public class PortalItemBean implements Serializable{

        private int id;
        private String name;
        private String iconName;
        private boolean showCount;
        private boolean cornerMark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public boolean isShowCount() {
            return showCount;
        }

        public void setShowCount(boolean showCount) {
            this.showCount = showCount;
        }

        public boolean isCornerMark() {
            return cornerMark;
        }

        public void setCornerMark(boolean cornerMark) {
            this.cornerMark = cornerMark;
        }

        @Override
        public String toString() {
            return "PCenterItemBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", iconName='" + iconName + '\'' +
                    ", showCount=" + showCount +
                    ", cornerMark=" + cornerMark +
                    '}';
        }
    }
}
