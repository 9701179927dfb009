package com.renrevia.app.folk.common.bean.friend;

/**
 * Payload of the authority call. Nothing of it is read on the phone.
 */
public class AuthorityData {
}
