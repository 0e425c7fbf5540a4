// Stand-in for CZXing 0.x (me.devilsen.czxing): the scan box of ScanView (getScanBox()), keeping
// the texts the screen sets; ScanView draws the notice text under the box.
package me.devilsen.czxing.view;

public class ScanBoxView {
    private final ScanView owner;
    String flashLightOnText;
    String flashLightOffText;
    String scanNoticeText = "";

    ScanBoxView(ScanView owner) {
        this.owner = owner;
    }

    public void setFlashLightOnText(String text) {
        flashLightOnText = text;
    }

    public void setFlashLightOffText(String text) {
        flashLightOffText = text;
    }

    public void setScanNoticeText(String text) {
        scanNoticeText = text;
        owner.invalidate();
    }
}
