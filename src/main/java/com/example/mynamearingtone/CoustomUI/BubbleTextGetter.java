/*
 * Supplies the text to show in a bubble for a list position.
 */
package com.example.mynamearingtone.CoustomUI;

public interface BubbleTextGetter {

    String getTextToShowInBubble(int pos);

}
