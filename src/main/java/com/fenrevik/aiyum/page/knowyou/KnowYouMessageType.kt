package com.fenrevik.aiyum.page.knowyou

/**
 * Kind of a KnowYou chat row: a text bubble or a preference card.
 */
enum class KnowYouMessageType {
    TEXT,
    CARD
}
