package com.renrevia.app.folk.common.bean.foundation;

/**
 * Payload of the village convention call. Nothing of it is read on the phone.
 */
public class FoundationConventionList {
}
