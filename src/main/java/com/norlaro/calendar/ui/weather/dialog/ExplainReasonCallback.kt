package com.norlaro.calendar.ui.weather.dialog

import com.permissionx.guolindev.a

// Shows no explanation before requesting again.
val ExplainReasonCallback = { _: a, _: List<String> ->
}
