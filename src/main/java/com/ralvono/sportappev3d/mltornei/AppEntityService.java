/*
 * Gives this app its own subclass of the shared entity service.
 */
package com.ralvono.sportappev3d.mltornei;

import com.ralvono.services.EntityService;

public class AppEntityService extends EntityService {
}
