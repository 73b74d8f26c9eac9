package com.pm.awesome.clean.risk

/** The settings page RiskFixGuideActivity has sent the user to, when it needs a follow-up on return. */
enum class GuideType {
    AUTO_START
}
