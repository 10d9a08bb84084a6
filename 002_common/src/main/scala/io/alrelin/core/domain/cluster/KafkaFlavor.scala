package io.alrelin.core.domain.cluster

import io.circe.Codec
import io.circe.derivation.ConfiguredEnumCodec
import sttp.tapir.Schema

/**
 * Who provides the cluster. Some endpoints serve only one flavor, such as the Aiven ACLs and the
 * Gateway interceptors.
 */
enum KafkaFlavor {
  case Confluent, Aiven, Gateway
}

object KafkaFlavor {
  given Codec[KafkaFlavor] = ConfiguredEnumCodec.derive()
  given Schema[KafkaFlavor] = Schema.derivedEnumeration[KafkaFlavor].defaultStringBased
}
