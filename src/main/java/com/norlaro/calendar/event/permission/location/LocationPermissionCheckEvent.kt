package com.norlaro.calendar.event.permission.location

/**
 * Posted when the location permission has been granted, so the screens check the place again.
 */
class LocationPermissionCheckEvent
