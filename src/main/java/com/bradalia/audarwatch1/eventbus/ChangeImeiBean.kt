/*
 * Pairs a watch IMEI with a user name for ChangeImeiEvent.
 */
package com.bradalia.audarwatch1.eventbus

class ChangeImeiBean(var imei: String, var usernme: String)
