/*
 * Public serializable fields for one weather entry: id, int icon, description and temperature
 * text.
 */
package com.renrevia.app.folk.common.bean.homepage;

import java.io.Serializable;

public class WeatherData implements Serializable {
    public long id;
    public int icon;
    public String desc;//晴天 天气浮云
    public String temp;//气温 26°
}
