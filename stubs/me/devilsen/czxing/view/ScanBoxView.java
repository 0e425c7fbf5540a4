// Stand-in for CZXing 0.x (me.devilsen.czxing): the scan box of ScanView (getScanBox()), keeping
// the texts the screen sets; ScanView draws the notice text under the box.
package me.devilsen.czxing.view;

public class ScanBoxView {
    private final ScanView owner;
    String scanNoticeText = "";

    ScanBoxView(ScanView owner) {
        this.owner = owner;
    }

    public void setFlashLightOnText(String text) {
    }

    public void setFlashLightOffText(String text) {
    }

    public void setScanNoticeText(String text) {
        scanNoticeText = text;
        owner.invalidate();
    }
}
