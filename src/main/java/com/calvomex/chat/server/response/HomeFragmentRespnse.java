/*
 * Models a home-screen response as BaseResponse plus a nested Data bean. Data groups three lists
 * (Adsense advertises, Recommend users, Classification columns), a matchSwitch string and an
 * integer realnameAuthState. Its getters return the stored lists as set, so a list that was never
 * set stays null and callers must check for it.
 */
package com.calvomex.chat.server.response;

import com.calvomex.chat.model.Adsense;
import com.calvomex.chat.model.Classification;
import com.calvomex.chat.model.Recommend;

import java.util.List;

public class HomeFragmentRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing HomeFragmentRespnse instance.
     */
    public static class Data {
        private List<Adsense> advertises;
        private List<Recommend> users;
        private List<Classification> columns;
        /**
         * Held as a String rather than a boolean, so its values are whatever text the body
         * carries.
         */
        private String matchSwitch;
        private int realnameAuthState;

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

        public String getMatchSwitch() {
            return matchSwitch;
        }

        public void setMatchSwitch(String matchSwitch) {
            this.matchSwitch = matchSwitch;
        }

        public int getRealnameAuthState() {
            return realnameAuthState;
        }

        public void setRealnameAuthState(int realnameAuthState) {
            this.realnameAuthState = realnameAuthState;
        }

        /**
         * Prints every field, with matchSwitch in quotes and the lists through their own toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "advertises=" + advertises +
                    ", users=" + users +
                    ", columns=" + columns +
                    ", matchSwitch='" + matchSwitch + '\'' +
                    ", realnameAuthState=" + realnameAuthState +
                    '}';
        }
    }
}
