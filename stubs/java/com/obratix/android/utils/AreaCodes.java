/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.utils;

import com.obratix.android.model.AreaCode;

import java.util.Arrays;
import java.util.List;

/**
 * The phone area codes offered; selected is the index chosen in the picker.
 */
public class AreaCodes {
    public static final List<AreaCode> list = Arrays.asList(
            new AreaCode("+86 中国大陆", 86),
            new AreaCode("+852 中国香港", 852),
            new AreaCode("+853 中国澳门", 853),
            new AreaCode("+886 中国台湾", 886));
    public static int selected = 0;
}
