/*
 * Checks fullName: names are trimmed and joined, blank ones dropped, and the fallback, or empty
 * text, used when none remain.
 */
package io.alrelin.common.utils

import io.alrelin.common.utils.NameUtils.fullName
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class NameUtilsTest {

  @Test def fullNameJoinsTheGivenNamesOrFallsBack(): Unit = {
    assertEquals("Jane Doe", fullName(Some("Jane"), Some("Doe"), Some("J. D.")))
    assertEquals("Doe", fullName(None, Some(" Doe "), Some("J. D.")))
    assertEquals("J. D.", fullName(Some(" "), None, Some("J. D.")))
    assertEquals("", fullName(None, None, None))
  }
}
