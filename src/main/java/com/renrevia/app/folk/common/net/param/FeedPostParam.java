/*
 * Package-private class with no members. Nothing outside this package can refer to it.
 */
package com.renrevia.app.folk.common.net.param;

class FeedPostParam {
}
