/*
 * A plain data holder with no logic: the outer object only wraps a list, and each entry pairs an
 * account name with its password.
 */
package com.weldatra.sdk.entity;

import java.util.List;

/**
 * The remembered accounts of the login screen, kept as JSON in SharedPreferences.
 */
public class MemberUserBean {

    /**
     * No initializer, so the list is null until set; callers must check before walking it.
     */
    private List<MemberUser> memberUserBeans;

    public List<MemberUser> getMemberUserBeans() {
        return memberUserBeans;
    }

    public void setMemberUserBeans(List<MemberUser> memberUserBeans) {
        this.memberUserBeans = memberUserBeans;
    }

    /**
     * One remembered account; the setters store values exactly as given.
     */
    public static class MemberUser {
        private String name;
        private String password;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
