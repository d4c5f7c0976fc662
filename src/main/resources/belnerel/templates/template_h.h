/*
 * ${moduleName} driver (ADC version 4.1), generated from the configuration.
 */
#ifndef ${moduleName}_H
#define ${moduleName}_H

#include <stdbool.h>
#include <stdint.h>

/* Each channel's name with its channel select (CHS) value. */
typedef enum
{
<#list model.allChannels as channel>
    ${channel.customName} = ${channel.registerSelectValue?c},
</#list>
<#list model.fixedChannels as name, value>
    ${name} = ${value?c},
</#list>
} ${moduleName?lower_case}_channel_t;

<#list model.initializers as initializer>
void ${moduleName}_${initializer.name}(void);
</#list>
void ${moduleName}_SelectChannel(${moduleName?lower_case}_channel_t channel);
void ${moduleName}_StartConversion(void);
bool ${moduleName}_IsConversionDone(void);
uint16_t ${moduleName}_GetConversionResult(void);
<#if model.useInterrupt>
void ${moduleName}_ISR(void);
void ${moduleName}_SetInterruptHandler(void (*handler)(void));
</#if>

#endif
