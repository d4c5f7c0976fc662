/*
 * ${moduleName} driver (ADC version 4.1), generated from the configuration.
 */
#include <xc.h>
#include "${moduleName?lower_case}.h"

<#if model.useInterrupt>
static void (*${moduleName}_InterruptHandler)(void);

</#if>
<#list model.initializers as initializer>
void ${moduleName}_${initializer.name}(void)
{
<#if initializer.comment?has_content>
    // ${initializer.comment}
</#if>
<#list initializer.registerValues as register, value>
    ${register} = ${value?c};
</#list>
<#if model.useInterrupt>
    PIR1 &= (uint8_t)~0x40; /* clear ADIF */
    PIE1 |= 0x40;           /* set ADIE */
</#if>
}

</#list>
void ${moduleName}_SelectChannel(${moduleName?lower_case}_channel_t channel)
{
    /* CHS lies in ADCON0<6:2> */
    ADCON0 = (uint8_t)((ADCON0 & 0x83) | ((uint8_t)channel << 2));
}

void ${moduleName}_StartConversion(void)
{
    ADCON0 |= 0x02; /* set GO/DONE */
}

bool ${moduleName}_IsConversionDone(void)
{
    return (ADCON0 & 0x02) == 0;
}

uint16_t ${moduleName}_GetConversionResult(void)
{
    return (uint16_t)((ADRESH << 8) | ADRESL);
}
<#if model.useInterrupt>

void ${moduleName}_ISR(void)
{
    PIR1 &= (uint8_t)~0x40; /* clear ADIF */
    if (${moduleName}_InterruptHandler != 0)
    {
        ${moduleName}_InterruptHandler();
    }
}

void ${moduleName}_SetInterruptHandler(void (*handler)(void))
{
    ${moduleName}_InterruptHandler = handler;
}
</#if>
