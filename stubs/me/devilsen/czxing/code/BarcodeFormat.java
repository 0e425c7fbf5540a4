// Stand-in for CZXing 0.x (me.devilsen.czxing): the format of a decoded code.
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    QR_CODE
}
