/*
 * Stand-in for com.kd.easybarrage.Barrage of the easybarrage library, which no package registry
 * serves: only what the app calls. (The first commit's com/kd/easybarrage/R.java is left as it
 * is; this stand-in does not read it.)
 */
package com.kd.easybarrage;

/**
 * 一条弹幕: its text and its colour (a colour resource id, 0 = white).
 */
public class Barrage {

    private String content;
    private int color;

    public Barrage(String content, int color) {
        this.content = content;
        this.color = color;
    }

    public Barrage(String content) {
        this(content, 0);
    }

    public String getContent() {
        return content;
    }

    public int getColor() {
        return color;
    }
}
