package io.alrelin.core.domain.cluster

import io.circe.derivation.Configuration

/**
 * The sealed hierarchies of this package travel with a "type" field naming the subtype, in the
 * JSON and in the schema alike.
 */
given circeConfig: Configuration = Configuration.default.withDiscriminator("type")

given tapirConfig: sttp.tapir.generic.Configuration = sttp.tapir.generic.Configuration.default.withDiscriminator("type")
