// Stand-in for the Eques cat-eye cloud SDK (com.eques.icvss), not on Maven Central: only the members this project calls.
package com.eques.icvss.core.iface;

/** The role the client instance plays. */
public enum ICVSSRoleType {
    CLIENT
}
