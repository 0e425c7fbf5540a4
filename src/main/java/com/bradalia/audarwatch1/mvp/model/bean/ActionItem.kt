package com.bradalia.audarwatch1.mvp.model.bean

/**
 * One entry of a drop-down list (RxPopupSingleView).
 */
class ActionItem(var mTitle: CharSequence)
