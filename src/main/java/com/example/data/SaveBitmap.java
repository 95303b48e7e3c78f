package com.example.data;

/**
 * Held by the list screens; they call nothing on it.
 */
public class SaveBitmap {
}
