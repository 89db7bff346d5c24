package com.yy.constants;

/** Base of the app's KeyConstants (intent and bundle keys). */
public class BaseKeyConstants {
}
