package com.dranetro.cutsame.bean;

/**
 * A category of the cut-same templates.
 */
public class TemplateCategory {
}
