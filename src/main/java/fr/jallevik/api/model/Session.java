package fr.jallevik.api.model;

import ch.halarious.core.HalResource;

/**
 * This class represents the Session resource from the API
 */
public class Session implements HalResource {
}
