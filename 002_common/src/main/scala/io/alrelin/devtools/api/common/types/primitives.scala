package io.alrelin.devtools.api.common.types

import io.alrelin.libs.primitives.prelude.CodecNewtype
import zio.prelude.Assertion

object primitives {

  /**
   * An integer from 0: a literal below is refused when compiling, a decoded value below is
   * refused when decoding.
   */
  object Natural extends CodecNewtype[Int] {
    override inline def assertion: Assertion[Int] = Assertion.greaterThanOrEqualTo(0)
  }
  type Natural = Natural.Type
}
