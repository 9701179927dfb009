/*
 * Serializable holder of two QaContentType lists, contentTypes and list, each starting as an empty
 * ArrayList rather than null.
 */
package com.renrevia.app.folk.common.net.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QaContentTypeData implements Serializable{
    public List<QaContentType> contentTypes = new ArrayList<>();
    public List<QaContentType> list = new ArrayList<>();
}
