/*
 * Serializable data holder for a team member's name, user id, avatar, source display name and
 * unlocked flag.
 */
package com.fenrevik.aiyum.data.home;

import java.io.Serializable;

public class TeamUserDTO implements Serializable {
    /**
     * A fixed version id stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    public String yumUserId;
    public String avatarUrl;
    public String sourceDisplayName;
    public Boolean unlocked;
}
