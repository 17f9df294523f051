/*
 * Plain stand-in for Branch: the standard event names.
 */
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    LOGIN
}
