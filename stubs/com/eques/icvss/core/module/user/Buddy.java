// Stand-in for the Eques cat-eye cloud SDK (com.eques.icvss), not on Maven Central: only the members this project calls.
package com.eques.icvss.core.module.user;

/** A device bound to the account, identified by its bid. */
public class Buddy {

    private final String bid;

    public Buddy(String bid) {
        this.bid = bid;
    }

    public String getBid() {
        return bid;
    }
}
