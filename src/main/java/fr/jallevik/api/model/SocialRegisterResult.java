package fr.jallevik.api.model;

import ch.halarious.core.HalBaseResource;

/**
 * Answer of a social registration; nothing of it is read.
 */
public class SocialRegisterResult extends HalBaseResource {
}
