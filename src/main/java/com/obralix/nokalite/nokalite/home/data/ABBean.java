/*
 * Serializable holder for the A/B-test version string that queryAbTestVersion returns.
 */
package com.obralix.nokalite.nokalite.home.data;

import java.io.Serializable;

public class ABBean implements Serializable {

    public String abVersion;

}
