package com.bradalia.audarwatch1.eventbus

/**
 * The number of unread bind requests.
 */
class NoRedMessage(var num: Int)
