package com.example.data;

/**
 * Row type of the list screens' unused listviewlist fields.
 */
public class MyListData {
}
