/*
 * Declares an empty contract interface with no view or presenter members.
 */
package com.dorvivo.smart_community.mvp.contract;

public interface PersonalContract {

}
