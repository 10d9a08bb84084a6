package io.alrelin.core.domain.cluster

import eu.timepit.refined.api.{Refined, RefinedTypeOps}
import eu.timepit.refined.string.Url
import io.alrelin.libs.primitives.prelude.CodecNewtype

/**
 * The values of a schema registry's configuration, by kind of registry.
 */
object SchemaRegistry {
  object ConfluentLike {
    type SchemaRegistryUrl = String Refined Url
    object SchemaRegistryUrl extends RefinedTypeOps[SchemaRegistryUrl, String]

    /**
     * Schema Registry client properties, one key=value pair per line.
     */
    object SchemaRegistryProperties extends CodecNewtype[String]
    type SchemaRegistryProperties = SchemaRegistryProperties.Type
  }
}
