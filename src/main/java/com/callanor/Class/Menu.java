/*
 * One menu entry: an int image value and a title, both set through the constructor.
 */
package com.callanor.Class;

public class Menu {
   public int image;
    public String title;

    public  Menu(int image,String title){
        this.image = image;
        this.title = title;
    }
}
