package com.norlaro.calendar.ui.weather.dialog

import com.permissionx.guolindev.request.ExplainScope

// Shows no explanation before requesting again.
val ExplainReasonCallback = { _: ExplainScope, _: List<String> ->
}
