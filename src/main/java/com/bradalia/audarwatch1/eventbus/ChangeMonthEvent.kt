package com.bradalia.audarwatch1.eventbus

/**
 * The month ("01" to "12") of the day or week a chart shows.
 */
class ChangeMonthEvent(var month: String?)
