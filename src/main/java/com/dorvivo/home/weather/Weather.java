/*
 * Holds only a city name; toString builds the banner text as "当前城市：" followed by the city, which
 * prints "null" when no city was given.
 */
package com.dorvivo.home.weather;

/**
 * 首页横幅上的天气信息。没有天气服务可查，只有定位得到的城市。
 */
public class Weather {

    private final String city;

    public Weather(String city) {
        this.city = city;
    }

    /**
     * 横幅上显示的文字
     */
    @Override
    public String toString() {
        return "当前城市：" + city;
    }
}
