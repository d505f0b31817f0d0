/*
 * Reply body whose data field is a nested Data object grouping three lists: Adsense advertises,
 * Recommend users and Classification columns, with BaseResponse supplying the remaining fields.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.Adsense;
import com.calvomex.chat.model.Classification;
import com.calvomex.chat.model.Recommend;

import java.util.List;

public class LiveListNewRespnse extends BaseResponse {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested holder for the data object, so it can be created without an enclosing
     * LiveListNewRespnse instance; any list that is never set stays null.
     */
    public static class  Data{
        private List<Adsense> advertises;
        private List<Recommend> users;
        private List<Classification> columns;

        public List<Adsense> getAdvertises() {
            return advertises;
        }

        public void setAdvertises(List<Adsense> advertises) {
            this.advertises = advertises;
        }

        public List<Recommend> getUsers() {
            return users;
        }

        public void setUsers(List<Recommend> users) {
            this.users = users;
        }

        public List<Classification> getColumns() {
            return columns;
        }

        public void setColumns(List<Classification> columns) {
            this.columns = columns;
        }

        /**
         * Prints all three lists on one line through their own toString, so a list that was never
         * set shows as null.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "advertises=" + advertises +
                    ", users=" + users +
                    ", columns=" + columns +
                    '}';
        }
    }
}
