package com.bradalia.audarwatch1.eventbus

/**
 * The current watch has changed.
 */
class ChangeImeiEvent(var imeibean: ChangeImeiBean?)
