package com.talrozo.singcarsfb;

/**
 * Item type of singcars.mList_native, which nothing fills.
 */
public class DataNative {
}
