/*
 * Extra order data, with nested query and branch beans. Every nested class is also `Serializable`,
 * since Java serialization needs each non-transient field's type to be serializable.
 */
package com.ixronia.pay.requestAo;

import java.io.Serializable;

public class OrderExtra implements Serializable
{

    public int payFrom;
    public MsQueryBean msQuery;
    public BranchBean branch;

    //扩展字段
    public String pmId;
    public String anchorNickName;


    public static class MsQueryBean implements Serializable
    {
        public int channel;
        public int type;
        public int itemType;
    }

    public static class BranchBean implements Serializable
    {
        public String ip;
        public String os;
        public String aaid;
    }
}
