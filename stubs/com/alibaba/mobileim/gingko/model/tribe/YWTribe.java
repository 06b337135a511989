// Stand-in for the OpenIM SDK: an IM group; the stand-in has no groups, only the type.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
}
