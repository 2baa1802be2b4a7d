/*
 * Parses a team's primary and secondary hex colour strings into packed integers and separate red,
 * green and blue components, and keeps the original strings.
 */
package com.belnelor.lfl.data;

public class TeamColor {
    public String hexaPrimaryColor;
    public String hexaSecondaryColor;
    public int primaryColor;
    public int secondaryColor;
    public int pr, pg, pb, sr, sg, sb;

    public TeamColor(String primaryColor, String secondaryColor) {

        super();

        hexaPrimaryColor = primaryColor;
        hexaSecondaryColor = secondaryColor;

        try {
            // Parsing as a long lets eight-digit values fit before the cast to int. For example,
            // "1E90FF" gives 0x1E90FF, so pr=30, pg=144 and pb=255. A null or non-hex string
            // leaves the colour and its components at 0.
            this.primaryColor = (int) Long.parseLong(primaryColor, 16);
            pr = (this.primaryColor >> 16) & 0xFF;
            pg = (this.primaryColor >> 8) & 0xFF;
            pb = (this.primaryColor >> 0) & 0xFF;
        } catch (Exception e) {
        }

        try {
            this.secondaryColor = (int) Long.parseLong(secondaryColor, 16);
            sr = (this.secondaryColor >> 16) & 0xFF;
            sg = (this.secondaryColor >> 8) & 0xFF;
            sb = (this.secondaryColor >> 0) & 0xFF;
        } catch (Exception e) {
        }
    }
}
