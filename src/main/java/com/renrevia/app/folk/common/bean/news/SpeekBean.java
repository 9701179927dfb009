package com.renrevia.app.folk.common.bean.news;

/**
 * Payload of the speech call. Nothing of it is read on the phone.
 */
public class SpeekBean {
}
